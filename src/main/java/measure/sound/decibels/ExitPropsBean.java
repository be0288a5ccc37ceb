/*
 * Holds one entry of the exit-dialog app list (a name, a url and an image string), filled by Gson
 * from downloaded JSON and read back through the getters.
 */
package measure.sound.decibels;

public final class ExitPropsBean {

	private String name, url;
	private String image;
	
	public String getName() {
		return this.name;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public String getImage() {
		return this.image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setImage(String image) {
		this.image = image;
	}

}
