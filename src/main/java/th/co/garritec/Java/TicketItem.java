/*
 * Holds one ticket type offer with area category, ticket type code, descriptions, price, category,
 * seat count and quantity, all kept as strings, so any numeric use needs parsing by the caller.
 * The fields are public and also reachable through getters and setters.
 */
package th.co.garritec.Java;

public class TicketItem {
	public String areacat_code, ticket_type_code,areacat_description,
	ticket_price,ticket_description,ticket_category,number_of_seat,qty;

	public String getAreacatCode() {
		return areacat_code;
	}

	public void setAreacatCode(String areacat_code) {
		this.areacat_code = areacat_code;
	}

	public String getTicketTypeCode() {
		return ticket_type_code;
	}

	public void setTicketTypeCode(String ticket_type_code) {
		this.ticket_type_code = ticket_type_code;
	}	
	
	public String getAreacatDescription() {
		return areacat_description;
	}


	public void setAreacatDescription(String areacat_description) {
		this.areacat_description = areacat_description;
	}


	public String getTicketDescription() {
		return ticket_description;
	}


	public void setTicketDescription(String ticket_description) {
		this.ticket_description = ticket_description;
	}

	public String getTicketPrice() {
		return ticket_price;
	}

	public void setTicketPrice(String ticket_price) {
		this.ticket_price = ticket_price;
	}
	
	public String getTicketCategory() {
		return ticket_category;
	}


	public void setTicketCategory(String ticket_category) {
		this.ticket_category = ticket_category;
	}


	public String getNumberOfSeat() {
		return number_of_seat;
	}


	public void setNumberOfSeat(String number_of_seat) {
		this.number_of_seat = number_of_seat;
	}
	

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	/**
	 * Full description form, with ticket_description passed before ticket_price; qty stays null
	 * until setQty is called.
	 */
	public TicketItem(String areacat_code, String ticket_type_code, String areacat_description,
			String ticket_description,String ticket_price, String ticket_category,String number_of_seat ) {
		this.areacat_code = areacat_code;
		this.ticket_type_code = ticket_type_code;
		this.areacat_description = areacat_description;
		this.ticket_description = ticket_description;
		this.ticket_price = ticket_price;
		this.ticket_category = ticket_category;
		this.number_of_seat = number_of_seat;
	}
	
	/**
	 * Short form with area code, ticket type, price and quantity; descriptions, category and seat
	 * count stay null.
	 */
	public TicketItem(String areacat_code, String ticket_type_code, String ticket_price, String qty) {
		this.areacat_code = areacat_code;
		this.ticket_type_code = ticket_type_code;
		this.ticket_price = ticket_price;
		this.qty = qty;
	}

}
