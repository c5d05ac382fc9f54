/*
 * Plain holder for an int array of action codes; the array is stored as given.
 */
package com.sysanor.entity;

/**
 * 动作集合，Common.setActions/getSetAc/getActions 以 json 存取
 */
public class Actions {
	private int[] actions; //动作码 0-4，见 ActionsUtil

	public int[] getActions() {
		return actions;
	}

	public void setActions(int[] actions) {
		this.actions = actions;
	}
}
