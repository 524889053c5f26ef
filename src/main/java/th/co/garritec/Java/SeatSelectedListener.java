/*
 * Callback that SeatItem.setSelected invokes with no arguments after updating its flag.
 */
package th.co.garritec.Java;

public interface SeatSelectedListener{
	public void selecting();
}
