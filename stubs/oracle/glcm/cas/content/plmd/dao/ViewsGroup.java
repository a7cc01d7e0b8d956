package oracle.glcm.cas.content.plmd.dao;

import java.util.List;

/**
 * Stand-in for the PLMD inventory library: one viewsGroup element and its views.
 */
public class ViewsGroup {
	private final String viewGroupId;
	private final List<View> views;

	public ViewsGroup(String viewGroupId, List<View> views) {
		this.viewGroupId = viewGroupId;
		this.views = views;
	}

	public String getViewGroupId() {
		return viewGroupId;
	}

	public List<View> getViews() {
		return views;
	}
}
