/*
 * Models one seat on a seat map: its area, row and column, status and style strings, a category
 * code used for matching, and a list of linked seat positions. Selection is a flag that, when set
 * through setSelected, also calls an attached SeatSelectedListener so a view can react; the ticket
 * type code is filled in later rather than by the constructor.
 */
package th.co.garritec.Java;

import java.util.ArrayList;

public class SeatItem {

	private boolean isSelected = false;
	/**
	 * Created with each seat and filled by the constructor; getSeatPosition returns this same
	 * object, so changes made through it alter the seat.
	 */
	private SeatPosition seatPosition = new SeatPosition();
	/**
	 * Starts empty; each addSeatInGroup call appends one position.
	 */
	private ArrayList<SeatGroup> seatsInGroup;
	private int seatPriority, seatId;
	/**
	 * ticketTypeCode stays null until setTicketTypeCode is called.
	 */
	private String seatStatus, seatStyle, seatData, seatPhysicalName,
			seatAreaCategoryCode, seatDescription,ticketTypeCode;
	/**
	 * Optional; while null, selection changes notify nobody.
	 */
	private SeatSelectedListener seatSelectedListener;

	public SeatItem(int seatAreaNumber, int seatRowIndex, int seatColumnIndex,
			int seatPriority, int seatId, String seatStatus, String seatData,
			String seatPhysicalName, String seatAreaCategoryCode,
			String seatDescription, String seatStyle) {
		seatPosition.AreaNumber = seatAreaNumber;
		seatPosition.RowIndex = seatRowIndex;
		seatPosition.ColumnIndex = seatColumnIndex;
		seatsInGroup = new ArrayList<SeatGroup>();
		this.seatPriority = seatPriority;
		this.seatId = seatId;
		this.seatStatus = seatStatus;
		this.seatStyle = seatStyle;

		this.seatData = seatData;
		this.seatPhysicalName = seatPhysicalName;
		this.seatAreaCategoryCode = seatAreaCategoryCode;
		this.seatDescription = seatDescription;
	}

	public SeatPosition getSeatPosition() {
		return seatPosition;
	}

	public int getSeatPriority() {
		return seatPriority;
	}

	public void setSeatPriority(int seatPriority) {
		this.seatPriority = seatPriority;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * The listener is called on every call, even when the flag does not change, so it must cope
	 * with repeated notifications.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;

		if (this.seatSelectedListener != null) {
			seatSelectedListener.selecting();
		}
	}

	public String getSeatStatus() {
		return seatStatus;
	}

	public void setSeatStatus(String seatStatus) {
		this.seatStatus = seatStatus;
	}

	public String getSeatData() {
		return seatData;
	}

	public void setSeatData(String seatData) {
		this.seatData = seatData;
	}

	public String getSeatPhysicalName() {
		return seatPhysicalName;
	}

	public void setSeatPhysicalName(String seatPhysicalName) {
		this.seatPhysicalName = seatPhysicalName;
	}

	public String getSeatAreaCategoryCode() {
		return seatAreaCategoryCode;
	}

	public void setSeatAreaCategoryCode(String seatAreaCategoryCode) {
		this.seatAreaCategoryCode = seatAreaCategoryCode;
	}

	public String getSeatDescription() {
		return seatDescription;
	}

	public void setSeatDescription(String seatDescription) {
		this.seatDescription = seatDescription;
	}

	public String getSeatStyle() {
		return seatStyle;
	}

	public void setSeatStyle(String seatStyle) {
		this.seatStyle = seatStyle;
	}

	/**
	 * Example: addSeatInGroup(1, 4, 7) appends a SeatGroup at area 1, row 4, column 7; duplicate
	 * positions are not checked.
	 */
	public void addSeatInGroup(int seatInGroupAreaNumber,
			int seatInGroupRowIndex, int seatInGroupColumnIndex) {
		SeatGroup newSeatInGroup = new SeatGroup();
		newSeatInGroup.getSeatPosition().AreaNumber = seatInGroupAreaNumber;
		newSeatInGroup.getSeatPosition().RowIndex = seatInGroupRowIndex;
		newSeatInGroup.getSeatPosition().ColumnIndex = seatInGroupColumnIndex;
		seatsInGroup.add(newSeatInGroup);
	}

	public ArrayList<SeatGroup> getSeatsInGroup() {
		return seatsInGroup;
	}

	public void setSeatSelectedListener(
			SeatSelectedListener seatSelectedListener) {
		this.seatSelectedListener = seatSelectedListener;
	}

	public String getTicketTypeCode() {
		return ticketTypeCode;
	}

	public void setTicketTypeCode(String ticketTypeCode) {
		this.ticketTypeCode = ticketTypeCode;
	}

}
