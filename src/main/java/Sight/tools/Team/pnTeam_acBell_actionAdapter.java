package Sight.tools.Team;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the "Annotation event listener" menu action to the team panel.
 */
class pnTeam_acBell_actionAdapter implements ActionListener
  {
  pnTeam adaptee;

  pnTeam_acBell_actionAdapter(pnTeam _adaptee)
    {
    adaptee=_adaptee;
    }

  public void actionPerformed(ActionEvent e)
    {
    adaptee.acBell_actionPerformed(e);
    }
  }
