package oracle.glcm.cas.content.plmd.dao;

import java.util.List;

/**
 * Stand-in for the PLMD inventory library: the view groups that a PLMD file declares.
 */
public class PLMDInventory {
	private final List<ViewsGroup> viewsGroups;

	public PLMDInventory(List<ViewsGroup> viewsGroups) {
		this.viewsGroups = viewsGroups;
	}

	public List<ViewsGroup> getViewsGroups() {
		return viewsGroups;
	}
}
