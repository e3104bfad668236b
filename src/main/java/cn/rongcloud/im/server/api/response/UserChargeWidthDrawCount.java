/*
 * Reply bean for a month of recharges and withdrawals. The two totals and count are set on their
 * own, not summed from items, so they can cover more rows than the page holds.
 */
package cn.rongcloud.im.server.api.response;

import java.util.List;

/**
 * The caller's recharges and withdrawals in one month: totals and one page of items.
 */
public class UserChargeWidthDrawCount {
	private long rechargeAmount;
	private long withdrawAmount;
	private int count;
	/**
	 * Null until setItems runs.
	 */
	private List<Item> items;

	public long getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(long rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public long getWithdrawAmount() {
		return withdrawAmount;
	}

	public void setWithdrawAmount(long withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * One row: its id, an int type, an amount, an int status and a long time. It is static, so it
	 * is created without an outer instance. The class gives the type and status codes no meaning.
	 */
	public static class Item {
		private long id;
		private int type;
		private long amount;
		private int status;
		private long time;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getAmount() {
			return amount;
		}

		public void setAmount(long amount) {
			this.amount = amount;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}
}
