package Sight.io.file;

import java.awt.Color;

/**
 * A vector painter: the drawing calls a picture is made of, written by an
 * implementation (e.g. CorelPainter) into its own file format.
 * Coordinates run from 0 to getMaxX() and 0 to getMaxY().
 */
public interface Painter
{
  /** Multiply the page height by the number of pages. */
  public void setPagesHeight(int numPages);

  public int getMaxX();

  public int getMaxY();

  /** Start the drawing into the given file. */
  public void Open(String file);

  /** Finish the drawing and close the file. */
  public void Close();

  /** Move the pen without drawing. */
  public void moveTo(int x, int y);

  /** Draw from the pen position and move the pen there. */
  public void lineTo(int x, int y);

  public void line(int x1, int y1, int x2, int y2);

  public void dot(int x, int y);

  public void ellipse(int x1, int y1, int x2, int y2);

  /** Create a filled rectangle. */
  public void rectangle(int x1, int y1, int x2, int y2);

  /** Create a rectangle filled with the given color. */
  public void rectangle(int x1, int y1, int x2, int y2, Color color);

  public void text(int x, int y, String string);

  /** Set size and angle for text. */
  public void setText(int size, int angle);
}
