package bt;

/**
 * A fact variable for a cell or range reference of an expression, e.g. "E7" named "E_G".
 */
public class FactVariableInfo {
	public String original = null;
	public String name = null;
	public boolean bindAsSequence = false;
	public BooleanFilterInfo bfInfo = null;
}
