package Sight.tools.xCreator;

import Sight.Generators.Form;
import Sight.Generators.formProvider;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Base of the generator windows, which analyse the response of a service and generate a robot
 * for it. The form of the service comes from a formProvider (the form editor of the wizard);
 * the names of the robot to generate are set on every form given out.
 */
public abstract class frmResponseAnalysisFrame extends JFrame {

  formProvider provider;
  public String agentName = "NewRobot";
  public String Package = "robots";
  public String Description = "";
  public String outputFolder = Options.current.getJavaFolder();

  public frmResponseAnalysisFrame() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /** A sample of the response and the URL it came from. */
  public abstract void addSample(CharSequence htmlCode, String URL);

  public void setFormProvider(formProvider p) {
    provider = p;
  }

  /** Gives the form of the provider (an empty form if there is none), with the robot's names. */
  public formProvider getFormProvider() {
    return new formProvider() {
      public Form getForm() {
        Form f = provider == null ? null : provider.getForm();
        if (f == null)
          f = new Form();
        f.agentName = agentName;
        f.Package = Package;
        f.Description = Description;
        f.outputFolder = outputFolder;
        return f;
      }
    };
  }

  public Form getForm() {
    return getFormProvider().getForm();
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSED)
      Generators.generatorClosed(this);
  }
}
