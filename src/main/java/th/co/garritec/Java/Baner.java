package th.co.garritec.Java;

public class Baner {
	private String image, type, action;

	public Baner(String image, String type, String action) {
		this.image = image;
		this.type = type;
		this.action = action;
	}

	public String getImage() { return image; }
	public String getType() { return type; }
	public String getAction() { return action; }
}
