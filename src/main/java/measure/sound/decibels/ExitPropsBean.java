package measure.sound.decibels;

public final class ExitPropsBean {

	private String name, url;
	private String image;
	
	public final String getName() {
		return this.name;
	}
	
	public final String getUrl() {
		return this.url;
	}
	
	public final String getImage() {
		return this.image;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final void setImage(String image) {
		this.image = image;
	}

}
