/*
 * Reply bean for sent packets. totalAmount and count are set on their own, not summed from items,
 * so they can cover more packets than the page holds.
 */
package cn.rongcloud.im.server.api.response;

import java.util.List;

/**
 * The packets the caller sent: totals over all of them and one page of items.
 */
public class RedPacketSendCount {
	private long totalAmount;
	private int count;
	/**
	 * Null until setItems runs.
	 */
	private List<RedPackSendItem> items;

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<RedPackSendItem> getItems() {
		return items;
	}

	public void setItems(List<RedPackSendItem> items) {
		this.items = items;
	}

	/**
	 * One sent packet: its id, onlyUser, amount, time and status, plus two counts. It is static,
	 * so it is created without an outer instance.
	 */
	public static class RedPackSendItem {
		private long packetId;
		private String onlyUser;
		private long amount;
		private long time;
		private int status;
		/**
		 * Held apart from count; nothing in this class relates or bounds the two.
		 */
		private int grabCount;
		private int count;

		public long getPacketId() {
			return packetId;
		}

		public void setPacketId(long packetId) {
			this.packetId = packetId;
		}

		public String getOnlyUser() {
			return onlyUser;
		}

		public void setOnlyUser(String onlyUser) {
			this.onlyUser = onlyUser;
		}

		public long getAmount() {
			return amount;
		}

		public void setAmount(long amount) {
			this.amount = amount;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getGrabCount() {
			return grabCount;
		}

		public void setGrabCount(int grabCount) {
			this.grabCount = grabCount;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
