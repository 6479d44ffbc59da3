/*
 * Base type for objects that supply a text label through getLabel.
 */
package unnamed;

public abstract class Labeled {

    public abstract String getLabel();
}
