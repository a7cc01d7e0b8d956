/*
 * Reads a PLMD inventory file and picks out the target directories of views whose home ids name
 * the LCM and runtime JVMs. getVariables loads the file through PLMDInventoryFactory, walks every
 * view of every views group, and returns a map holding at most the keys lcm_target_dir and
 * runtime_target_dir. A parse failure is logged and rethrown to the caller.
 */
package oracle.glcm.bootstrap.tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.glcm.cas.content.plmd.dao.PLMDInventory;
import oracle.glcm.cas.content.plmd.dao.PLMDInventoryFactory;
import oracle.glcm.cas.content.plmd.dao.View;
import oracle.glcm.cas.content.plmd.dao.ViewsGroup;

public class GetPLMDRuntimeVariables implements GetVariables {

    /**
     * Path handed to the PLMD loader; set once in the constructor and only read afterwards.
     */
    private String plmdFileLocn = null;
    private static final String VAR_RUNTIME_JAVA_HOME = "RUNTIME_JAVA_HOME";
    private Logger logger = null;

    public GetPLMDRuntimeVariables(String plmdFileLocn) {
        this.plmdFileLocn = plmdFileLocn;
        logger = Logger.getLogger("oracle.glcm.bootstrap");
        logger.fine("In constructor GetPLMDRuntimeVariables ");
        logger.info("PLMD File location Set as : " + plmdFileLocn);
    }

    public Map<String, String> getVariables() throws Exception {
        Map<String, String> variablesMap = new HashMap<String, String>();
        logger.info("Parsing " + plmdFileLocn + ".");
        try {
            PLMDInventory inv = PLMDInventoryFactory.loadPLMDInventoryFile(plmdFileLocn);
            List<ViewsGroup> viewsGroups = inv.getViewsGroups();
            // A null or empty group list is not an error: the method returns an empty map.
            if (viewsGroups != null && viewsGroups.size() != 0) {
                for (ViewsGroup viewsGroup : viewsGroups) {
                    logger.fine("viewsGroup.getViewGroupId() : " + viewsGroup.getViewGroupId());
                    List<View> views = viewsGroup.getViews();
                    for (View view : views) {
                        logger.fine("view.getHomeId() : " + view.getHomeId());
                        logger.fine("view.getTargetDir() : " + view.getTargetDir());
                        logger.fine("view.getViewRootDir() : " + view.getViewRootDir());

                        String strHomeLoc = view.getTargetDir();
                        String strHomeId = view.getHomeId();

                        logger.info("homeLoc : " + strHomeLoc);
                        logger.info("strHomeId : " + strHomeId);
                        if (null != strHomeId) {
                            // The match is a substring test, so an id such as my_lcm_jvm_2 counts;
                            // when several views match, the last one visited wins because put
                            // replaces the earlier value.
                            if (strHomeId.equalsIgnoreCase("lcm_jvm") || strHomeId.contains(
                                    "lcm_jvm")) {
                                logger.info("LCM JDK Target Directory is  : " + strHomeLoc);
                                variablesMap.put("lcm_target_dir", strHomeLoc);
                            }

                            // Not an else branch, so an id containing both names sets both keys to
                            // the same directory.
                            if (strHomeId.equalsIgnoreCase("runtime_jvm") || strHomeId.contains(
                                    "runtime_jvm")) {
                                logger.info("RUNTIME JDK Target Directory is  : " + strHomeLoc);
                                variablesMap.put("runtime_target_dir", strHomeLoc);
                            }
                        }
                    }
                }
            } else
                logger.info("No view groups defined. Unable to determine any Oracle Homes");

        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, so callers see the original failure.
            logger.severe("Unable to parse " + plmdFileLocn + ": " + e.getMessage());
            throw e;
        }

        return variablesMap;
    }
}
