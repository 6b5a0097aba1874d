package ch.elrevio.common;

/**
 * Details of the application as the web service returns them, one ";"-separated field each.
 */
public class ApplicationDetail {

	/**
	 * "success" once Initialize has run; callers compare it with ==.
	 */
	public String message;
	public String version;
	public String idphoneapp;
	public String name;
	public String contenturl;
	public String email;
	public String email2;
	public String address;
	public String phone;
	public String phone2;
	public String url;
	public String longitude;
	public String latitude;

	/**
	 * Fills the fields in the service's order. Fewer fields may come, since split drops trailing
	 * empty ones; the missing fields stay null.
	 */
	public void Initialize(String[] fields) {
		String[] values = new String[12];
		System.arraycopy(fields, 0, values, 0, Math.min(fields.length, values.length));

		version = values[0];
		idphoneapp = values[1];
		name = values[2];
		contenturl = values[3];
		email = values[4];
		email2 = values[5];
		address = values[6];
		phone = values[7];
		phone2 = values[8];
		url = values[9];
		longitude = values[10];
		latitude = values[11];

		message = "success";
	}
}
