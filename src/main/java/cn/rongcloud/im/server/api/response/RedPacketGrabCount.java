/*
 * Reply bean for grabbed packets. totalAmount and count are set on their own, not summed from
 * items, so they can differ from the page in hand.
 */
package cn.rongcloud.im.server.api.response;

import java.util.List;

/**
 * The packets the caller grabbed: totals over all of them and one page of items.
 */
public class RedPacketGrabCount {
	private long totalAmount;
	private int count;
	/**
	 * Null until setItems runs.
	 */
	private List<RedPackGrabItem> items;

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

	public List<RedPackGrabItem> getItems() {
		return items;
	}

	public void setItems(List<RedPackGrabItem> items) {
		this.items = items;
	}

	/**
	 * One grab: the packet id, the amount taken and a long time. It is static, so it is created
	 * without an outer instance.
	 */
	public static class RedPackGrabItem {
		private long packetId;
		private long amount;
		private long time;

		public long getPacketId() {
			return packetId;
		}

		public void setPacketId(long packetId) {
			this.packetId = packetId;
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
	}
}
