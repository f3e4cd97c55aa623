/*
 * Ranking reply: the user's own rank and total, plus a list of Rank rows, each reached through
 * getters and setters.
 */
package com.sellemex.tuimeng.entity;

import java.util.ArrayList;

public class RankListEntity extends BaseEntity{
	private String user_ranking;
	private String all_money;
	public String getUser_ranking() {
		return user_ranking;
	}
	public void setUser_ranking(String user_ranking) {
		this.user_ranking = user_ranking;
	}
	public String getAll_money() {
		return all_money;
	}
	public void setAll_money(String all_money) {
		this.all_money = all_money;
	}
	/**
	 * Starts as an empty list, so getRanking returns an empty list rather than null until
	 * setRanking replaces it. setRanking(null) would make it null.
	 */
	private ArrayList<Rank> ranking = new ArrayList<RankListEntity.Rank>();

	
	public ArrayList<Rank> getRanking() {
		return ranking;
	}
	public void setRanking(ArrayList<Rank> ranking) {
		this.ranking = ranking;
	}
	/**
	 * Rank is an inner, non-static class, so every Rank instance is tied to an enclosing
	 * RankListEntity. Its four values are plain strings with no checks in the setters.
	 */
	public class Rank{
		private String user_name;
		private String all_money;
		private String user_mobile;
		private String num;
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getAll_money() {
			return all_money;
		}
		public void setAll_money(String all_money) {
			this.all_money = all_money;
		}
		public String getUser_mobile() {
			return user_mobile;
		}
		public void setUser_mobile(String user_mobile) {
			this.user_mobile = user_mobile;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
	}
}
