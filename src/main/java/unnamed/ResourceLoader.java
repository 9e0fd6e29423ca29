package unnamed;

import java.io.InputStream;

public abstract class ResourceLoader
{
	/**
	 * The lookup goes through this class's Class (java.lang.Object's finds nothing outside its own
	 * module on newer JVMs). It returns null when the resource is absent.
	 */
	public static InputStream loadResource(String filename) {
		return ResourceLoader.class.getResourceAsStream(filename);
	}
}
