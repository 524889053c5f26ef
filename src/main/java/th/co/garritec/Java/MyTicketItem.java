/*
 * Holds one ticket's details as fourteen strings that the constructor sets and getters read, with
 * no setters, parsing or checks, so any value may be null. Numbers such as the total price and the
 * seat list stay in text form, as given.
 */
package th.co.garritec.Java;

public class MyTicketItem {
	private String ticketID, movieName, date, time, pincode, poster, rating, system,
			sound, hall, seats, totalPrice, movieID, flag;

	/**
	 * Arguments are stored in the order given; since all are strings, two swapped arguments at a
	 * call site still compile.
	 */
	public MyTicketItem(String ticketID, String movieName, String date, String time,
			String pincode, String poster, String rating, String system,
			String sound, String hall, String seats, String totalPrice,
			String movieID, String flag) {
		this.ticketID = ticketID;
		this.movieName = movieName;
		this.date = date;
		this.time = time;
		this.pincode = pincode;
		this.poster = poster;
		this.rating = rating;
		this.system = system;
		this.sound = sound;
		this.hall = hall;
		this.seats = seats;
		this.totalPrice = totalPrice;
		this.movieID = movieID;
		this.flag = flag;
	}

	public String getTicketID() {
		return ticketID;
	}

	public String getMovieName() {
		return movieName;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getPincode() {
		return pincode;
	}

	public String getPoster() {
		return poster;
	}

	public String getRating() {
		return rating;
	}

	public String getSystem() {
		return system;
	}

	public String getSound() {
		return sound;
	}

	public String getHall() {
		return hall;
	}

	public String getSeats() {
		return seats;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getMovieID() {
		return movieID;
	}

	public String getFlag() {
		return flag;
	}
}
