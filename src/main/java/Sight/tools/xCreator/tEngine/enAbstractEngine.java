package Sight.tools.xCreator.tEngine;

/**
 * A template engine: values are put under names, then a template renders them into source code.
 */
public abstract class enAbstractEngine {

  public abstract void put(String name, Object value);

  /** Renders the named template with the values put so far. */
  public abstract String getGeneratedCode(String templateName);
}
