/*
 * A mutable holder for one fragment's tracking state, with plain getters and setters and a
 * life-cycle enum that maps strings back to constants.
 */
package com.dorleno.track.bean;

public class FragmentInfo {

	/**
	 * fragment的hashCode
	 */
	private int hashCode;
	/**
	 * fragment name
	 */
	private String fragmentName;

	/**
	 * 该fragment是否触发过onResume
	 */
	private boolean isVisible;

	/**
	 * 该fragment是否被hide
	 */
	private boolean isHidden = true;

	/**
	 * view的HashCode
	 */
	private int viewCode;

	/**
	 * Null until setLifeState is called; no code in this class gives it a default.
	 */
	private FragmentLifeState lifeState;

	public enum FragmentLifeState {

		paused("paused"), resumed("resumed"), failed("failed");

		private String value;

		private FragmentLifeState(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

		/**
		 * This changes the string of a shared enum constant for the whole process, which also
		 * changes what getInstance matches from then on.
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Matches on the value string, not the constant name. An unknown or null value yields
		 * failed, never null: "resumed" gives resumed, but "Resumed" gives failed.
		 */
		public static FragmentLifeState getInstance(String value) {
			for (FragmentLifeState item : FragmentLifeState.values()) {
				if (item.getValue().equals(value)) {
					return item;
				}
			}
			return failed;
		}
	}

	public int getHashCode() {
		return hashCode;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	public String getFragmentName() {
		return fragmentName;
	}

	public void setFragmentName(String fragmentName) {
		this.fragmentName = fragmentName;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public int getViewCode() {
		return viewCode;
	}

	public void setViewCode(int viewCode) {
		this.viewCode = viewCode;
	}

	public FragmentLifeState getLifeState() {
		return lifeState;
	}

	public void setLifeState(FragmentLifeState lifeState) {
		this.lifeState = lifeState;
	}

}
