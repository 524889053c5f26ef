/*
 * Public-field holder for a ticket type's seats and counts; the constructor only creates an empty
 * seat list, leaving strings null and ints 0.
 */
package th.co.garritec.Java;

import java.util.ArrayList;

public class SeatTicketItem {
	
	public String ticketTypeCode,areacatCode,seatDescription;
	public ArrayList<String> seatSelectedList;
	public int qty,ticketPrice,amountToReserve;
	
	public SeatTicketItem(){
		this.seatSelectedList = new ArrayList<String>();
	}

}
