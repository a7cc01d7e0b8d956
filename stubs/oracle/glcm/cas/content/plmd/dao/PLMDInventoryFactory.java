package oracle.glcm.cas.content.plmd.dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the PLMD inventory library: reads a PLMD file with the JDK's XML parser.
 */
public class PLMDInventoryFactory {

	/* A missing or malformed file throws. */
	public static PLMDInventory loadPLMDInventoryFile(String path) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		List<ViewsGroup> viewsGroups = new ArrayList<ViewsGroup>();
		NodeList groupElements = document.getElementsByTagName("viewsGroup");
		for(int i = 0; i < groupElements.getLength(); i++) {
			Element groupElement = (Element) groupElements.item(i);
			List<View> views = new ArrayList<View>();
			NodeList viewElements = groupElement.getElementsByTagName("view");
			for(int j = 0; j < viewElements.getLength(); j++) {
				Element viewElement = (Element) viewElements.item(j);
				views.add(new View(getAttribute(viewElement, "homeId"), getAttribute(viewElement, "targetDir"),
						getAttribute(viewElement, "viewRootDir")));
			}
			viewsGroups.add(new ViewsGroup(getAttribute(groupElement, "viewGroupId"), views));
		}
		return new PLMDInventory(viewsGroups);
	}

	private static String getAttribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
