package brivatec;

/**
 * A pen tool selection handed to a page for drawing.
 */
public class BrivaTecData {
}
