package Sight.Generators;

/**
 * Something that can describe a web form (a form editor, a generator window): the robot
 * generators take the form of the service from it.
 */
public interface formProvider {

  Form getForm();
}
