/*
 * Holds two independent flags telling whether the data model and the view model have been updated;
 * setNewStateMachine hands a fresh instance, both flags false, to FsmGuiStateMachine.
 */
package ch.valvanex.kapps.actorfsm.editor;

public class UpdateState {
	
	private boolean dataModelUpdated;
	private boolean viewModelUpdated;

	public void setDataModelState(boolean state) {
		dataModelUpdated = state;
	}
	
	public void setViewModelState(boolean state) {
		viewModelUpdated = state;
	}
	
	public boolean isDataModelUpdated() {
		return dataModelUpdated;
	}
	
	public boolean isViewModelUpdated() {
		return viewModelUpdated;
	}
	
	/**
	 * Appends both flags to Object's default text, for example "[data model updated=true, view
	 * model updated=false]".
	 */
	public String toString() {
		return super.toString() + " [data model updated=" + dataModelUpdated + ", view model updated=" + viewModelUpdated + "]";
	}

}
