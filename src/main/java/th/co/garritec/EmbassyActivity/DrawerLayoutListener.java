/*
 * Declares onToggle, a single no-argument callback for implementers to react to a toggle.
 */
package th.co.garritec.EmbassyActivity;

public interface DrawerLayoutListener {

	public void onToggle();
	
}
