package unnamed;

import java.io.InputStream;

public abstract class ResourceLoader
{
	private static Object anchor =new Object();


	/**
	 * The lookup goes through java.lang.Object's Class. It returns null when the resource is
	 * absent.
	 */
	public static InputStream loadResource(String filename) {
		return anchor.getClass().getResourceAsStream(filename);
	}
}
