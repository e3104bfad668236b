package cn.rongcloud.im.server.api.response;

import java.util.List;

/**
 * Generic reply bean wrapping one list of items.
 */
public class PageResult<T> {
	/**
	 * Null until setItems runs, so callers reading it must handle null.
	 */
	private List<T> items;

	public PageResult() {
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
