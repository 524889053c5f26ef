/*
 * Holds one row of a movie list, which may be a movie entry, a month-and-year header or a group of
 * strings, with the int type field telling a list which kind it is. Each constructor fills only
 * the fields its row kind needs and leaves the rest null, or 0 for ints, so callers should read
 * only the fields that match the constructor they used. Section and list positions are set
 * afterwards through setters.
 */
package th.co.garritec.Java;

import java.util.ArrayList;

public class MovieItem {
	
	/**
	 * Row kind values stored in type; SECTION and MAIN_SECTION both hold 1.
	 */
	public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int MAIN_SECTION = 1;
    /**
     * Row kind; constructors without a type parameter leave it at 0, which equals ITEM.
     */
    public int type;
    /**
     * Both positions are set only through setters after construction and default to 0.
     */
    public int sectionPosition;
    public int listPosition;
    public String movie_id,poster,dulation,title,year,month,rating,system,lang,release_date,systemTypeCode;
    /**
     * Lists are stored by reference as passed in, so later changes to the caller's list show
     * through this row.
     */
    public ArrayList<String> time,movieComing,movieComingArr;
    
	public String getSystemTypeCode() {
		return systemTypeCode;
	}


	public void setSystemTypeCode(String systemTypeCode) {
		this.systemTypeCode = systemTypeCode;
	}


    public int getSectionPosition() {
		return sectionPosition;
	}


	public void setSectionPosition(int sectionPosition) {
		this.sectionPosition = sectionPosition;
	}


	public int getListPosition() {
		return listPosition;
	}


	public void setListPosition(int listPosition) {
		this.listPosition = listPosition;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public ArrayList<String> getMovieComing() {
		return movieComing;
	}


	public void setMovieComing(ArrayList<String> movieComing) {
		this.movieComing = movieComing;
	}


	public String getMovie_id() {
		return movie_id;
	}


	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}


	public String getPoster() {
		return poster;
	}


	public void setPoster(String poster) {
		this.poster = poster;
	}


	public String getDulation() {
		return dulation;
	}


	public void setDulation(String dulation) {
		this.dulation = dulation;
	}


	public ArrayList<String> getTime() {
		return time;
	}


	public void setTime(ArrayList<String> time) {
		this.time = time;
	}


	public ArrayList<String> getMovieComingArr() {
		return movieComingArr;
	}


	public void setMovieComingArr(ArrayList<String> movieComingArr) {
		this.movieComingArr = movieComingArr;
	}


	/**
	 * These static accessors return the constants, so no instance is needed to read them.
	 */
	public static int getItem() {
		return ITEM;
	}


	public static int getSection() {
		return SECTION;
	}


	public static int getMainSection() {
		return MAIN_SECTION;
	}


	/**
	 * No setter exists for type, so a row's kind is fixed by the constructor chosen.
	 */
	public int getType(){
        return type;
    }


	public String getMonth() {
		return month;
	}


	public void setMonth(String month) {
		this.month = month;
	}


	public String getYear() {
		return year;
	}


	public void setYear(String year) {
		this.year = year;
	}


	public String getRelease() {
		return release_date;
	}


	public void setRelease(String release_date) {
		this.release_date = release_date;
	}


	public String getRating() {
		return rating;
	}


	public void setRating(String rating) {
		this.rating = rating;
	}


	public String getSystem() {
		return system;
	}


	public void setSystem(String system) {
		this.system = system;
	}


	public String getLang() {
		return lang;
	}


	public void setLang(String lang) {
		this.lang = lang;
	}


	/**
	 * Movie row with showtimes; systemTypeCode, release_date, month and year stay null.
	 */
	public MovieItem(int type, String title, String movie_id, String poster, String dulation, ArrayList<String> time, String system, String rating) {
        this.type = type;
        this.title = title;
        this.movie_id = movie_id;
        this.poster = poster;       
        this.dulation = dulation;
        this.time = time;
        this.system = system;
        this.rating = rating;       
    }
	
	/**
	 * Same movie data plus systemTypeCode but with no type argument, so type stays 0, which is
	 * ITEM.
	 */
	public MovieItem(String title, String movie_id, String poster, String dulation, ArrayList<String> time, String system, String rating, String systemTypeCode) {
        this.title = title;
        this.movie_id = movie_id;
        this.poster = poster;       
        this.dulation = dulation;
        this.time = time;
        this.system = system;
        this.rating = rating; 
        this.systemTypeCode = systemTypeCode;
    }
	
	/**
	 * Header row carrying only month and year.
	 */
	public MovieItem(int type,String month, String year) {
        this.type = type;
        this.month = month;
        this.year = year;
    }
	
	public MovieItem(String month, String year) {
        this.month = month;
        this.year = year;
    }
	
	/**
	 * Row with id, poster, title and release date of the given kind; the time list stays null.
	 */
	public MovieItem(int type, String movie_id, String poster, String title,String release_date) {
        this.type = type;
        this.movie_id = movie_id;
        this.poster = poster;
        this.title = title;
        this.release_date = release_date;
    }
	
	public MovieItem(String movie_id, String poster, String title,String release_date) {
        this.movie_id = movie_id;
        this.poster = poster;
        this.title = title;
        this.release_date = release_date;
    }
	
	/**
	 * Holds only the movieComing list; type stays 0.
	 */
	public MovieItem(ArrayList<String> movieComing) {
        this.movieComing = movieComing;
    }
	
	/**
	 * Holds only movieComingArr plus the given type.
	 */
	public MovieItem(int type,ArrayList<String> movieComingArr) {
        this.type = type;
        this.movieComingArr = movieComingArr;
    }
	
	/**
	 * Bare row of the given kind with every data field null.
	 */
	public MovieItem(int type){
        this.type = type;
    }
	
	
}
