/*
 * Keeps the seats picked on a seat map in one static list shared by all instances, so constructing
 * a new SeatBooking clears picks made through any other. Seats are compared only by area category
 * code, and adding or swapping a seat sets its selected flag, which fires its listener.
 */
package th.co.garritec.Java;

import java.util.ArrayList;

import th.co.garritec.EmbassyActivity.SeatMapActivity;

public class SeatBooking
{
	public static ArrayList<SeatItem> reservedSeats;

	public SeatBooking()
	{
		if (reservedSeats == null)
			reservedSeats = new ArrayList<SeatItem>();
		else
			reservedSeats.clear();
	}

	public void AddReservedSeat(SeatItem seat)
	{
		seat.setSelected(true);
		reservedSeats.add(seat);
	}
	
	public int GetSeatTypeCount(SeatItem seat){
		int count=0;
		for (SeatItem reservedSeat : reservedSeats)
		{	
			if(reservedSeat.getSeatAreaCategoryCode().equals(seat.getSeatAreaCategoryCode()))
				count++;
		}
		return count;
	}

	/**
	 * Returns true when any reserved seat already shares this seat's category code.
	 */
	public boolean CheckSeatAvailable(SeatItem seat)
	{
		boolean bRes = false;
		for (SeatItem reservedSeat : reservedSeats)
		{
			if(reservedSeat.getSeatAreaCategoryCode().equals(seat.getSeatAreaCategoryCode()))
			{
				bRes = true;
				break;
			}
		}
		return bRes;
	}

	/**
	 * Swaps the first reserved seat of newSeat's category for newSeat, which inherits that seat's
	 * ticket type code and goes to the end of the list; the break matters because the list was
	 * just changed.
	 */
	public void UpdateSeat(SeatItem newSeat)
	{
		for (SeatItem reservedSeat : reservedSeats)
		{
			if(reservedSeat.getSeatAreaCategoryCode().equals(newSeat.getSeatAreaCategoryCode()))
			{
				String ticketTypeCode = reservedSeat.getTicketTypeCode();
				reservedSeat.setSelected(false);
				reservedSeats.remove(reservedSeat);
				
				newSeat.setTicketTypeCode(ticketTypeCode);
				newSeat.setSelected(true);
				reservedSeats.add(newSeat);
				
				SeatMapActivity.setPageIndicator(reservedSeats);
							
				break;
			}
		}
	}
	
	public void ClearSeat(){
		
		for (SeatItem reservedSeat : reservedSeats)
		{
			reservedSeat.setSelected(false);
		}				
		reservedSeats.clear();	
	}

}
