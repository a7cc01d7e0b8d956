package oracle.glcm.cas.content.plmd.dao;

/**
 * Stand-in for the PLMD inventory library: one view element; an absent attribute reads as null.
 */
public class View {
	private final String homeId;
	private final String targetDir;
	private final String viewRootDir;

	public View(String homeId, String targetDir, String viewRootDir) {
		this.homeId = homeId;
		this.targetDir = targetDir;
		this.viewRootDir = viewRootDir;
	}

	public String getHomeId() {
		return homeId;
	}

	public String getTargetDir() {
		return targetDir;
	}

	public String getViewRootDir() {
		return viewRootDir;
	}
}
