package unnamed;

/**
 * A vector in three dimensions (MapView's tile normals and light direction).
 */
public final class Vector3
{
	public float x;
	public float y;
	public float z;

	public final String toString()
	{
		return "CLASS{72}";
	}

	public Vector3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Scales to length 1; a zero vector stays as it is. */
	public final void normalize()
	{
		float length = (float)Math.sqrt(x * x + y * y + z * z);
		if(length > 0.0F)
		{
			x /= length;
			y /= length;
			z /= length;
		}
	}
}
