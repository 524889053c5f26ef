/*
 * Holds one grouped seat's position, created empty and filled in place through the returned
 * reference.
 */
package th.co.garritec.Java;

public class SeatGroup {
	private SeatPosition seatPosition = new SeatPosition();

	public SeatPosition getSeatPosition() {
		return seatPosition;
	}
}
