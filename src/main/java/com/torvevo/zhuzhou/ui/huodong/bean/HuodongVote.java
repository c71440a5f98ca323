/*
 * Carries two integer ids, voteId and voteRaffleId, which stay 0 until their setters are called.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

public class HuodongVote {
	private int voteId;
	private int voteRaffleId;

	public int getVoteRaffleId() {
		return voteRaffleId;
	}

	public void setVoteRaffleId(int voteRaffleId) {
		this.voteRaffleId = voteRaffleId;
	}

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}


}
