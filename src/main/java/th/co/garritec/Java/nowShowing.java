/*
 * Holds one now-showing entry with movie id, date, name and poster, all strings set together by
 * the constructor and changeable through setters; the fields are package-private.
 */
package th.co.garritec.Java;

public class nowShowing {
    String movId,movDate,movName,poster;

	public String getMovId() {
		return movId;
	}

	public void setMovId(String movId) {
		this.movId = movId;
	}

	public String getMovDate() {
		return movDate;
	}

	public void setMovDate(String movDate) {
		this.movDate = movDate;
	}

	public String getMovName() {
		return movName;
	}

	public void setMovName(String movName) {
		this.movName = movName;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
	
	public nowShowing(String _movId, String _movDate, String _movName, String _poster){
    	this.movId = _movId;
    	this.movDate = _movDate;
    	this.movName = _movName;
    	this.poster = _poster;
    }

}
