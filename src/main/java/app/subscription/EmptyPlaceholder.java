/*
 * Declares an empty class whose constructor only calls Object's constructor.
 */
package app.subscription;

public class EmptyPlaceholder {

	public EmptyPlaceholder() {
		super();
	}

}
