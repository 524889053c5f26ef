/*
 * Plain holder for one seat group row: code, description, price and selected-group text as strings
 * plus an integer quantity, all set by the constructor and changeable through setters.
 */
package th.co.garritec.Java;

public class SeatGroupReserveAndBuy {
	
	private String seatCode,seatDesc,seatPrice,seatSelectedGroup;
	private int seatQty;
	
	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getSeatDesc() {
		return seatDesc;
	}

	public void setSeatDesc(String seatDesc) {
		this.seatDesc = seatDesc;
	}

	public String getSeatPrice() {
		return seatPrice;
	}

	public void setSeatPrice(String seatPrice) {
		this.seatPrice = seatPrice;
	}

	public int getSeatQty() {
		return seatQty;
	}

	public void setSeatQty(int seatQty) {
		this.seatQty = seatQty;
	}

	public String getSeatSelectedGroup() {
		return seatSelectedGroup;
	}

	public void setSeatSelectedGroup(String seatSelectedGroup) {
		this.seatSelectedGroup = seatSelectedGroup;
	}

	/**
	 * The price stays a string, so any arithmetic on it needs parsing by the caller.
	 */
	public SeatGroupReserveAndBuy(String seatCode,String seatDesc,String seatPrice,int seatQty,String seatSelectedGroup) {
        this.seatCode = seatCode;
        this.seatDesc = seatDesc;
        this.seatPrice = seatPrice;
        this.seatQty = seatQty;
        this.seatSelectedGroup = seatSelectedGroup;
        
    }
	
}
