/*
 * Holds one banner's image address; the type and action arguments are not kept.
 */
package th.co.garritec.Java;

public class Baner {
	private String image;

	public Baner(String image, String type, String action) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
}
