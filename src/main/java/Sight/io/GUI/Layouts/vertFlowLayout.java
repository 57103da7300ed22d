/*
 * Lays out a container's visible components in one column from the top, each as wide as the
 * container's inner width less hgap on both sides and as tall as its preferred height, with vgap
 * above, between and below them. size sums the column for both the preferred and the minimum size;
 * layoutContainer places the components.
 */
package Sight.io.GUI.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Vertical flow layout: the visible components are placed one under another, from the top,
 * each stretched to the width of the container and given its preferred height.
 */
public class vertFlowLayout implements LayoutManager, java.io.Serializable
  {
  int hgap=5;
  int vgap=5;

  public vertFlowLayout() {}

  public void setHgap(int h) {hgap=h;}
  public void setVgap(int v) {vgap=v;}

  public void addLayoutComponent(String name, Component comp) {}
  public void removeLayoutComponent(Component comp) {}

  public Dimension preferredLayoutSize(Container parent)
    {
    return size(parent,true);
    }

  public Dimension minimumLayoutSize(Container parent)
    {
    return size(parent,false);
    }

  Dimension size(Container parent,boolean preferred)
    {
    // The tree lock keeps the component list from changing while it is counted and read.
    synchronized(parent.getTreeLock())
      {
      Insets in=parent.getInsets();
      // h starts with the top gap and each visible component adds its height and the gap after it:
      // two of height 20 with vgap 5 give 5+25+25=55, plus the insets.
      int w=0,h=vgap;
      for(int i=0;i<parent.getComponentCount();i++)
        {
        Component c=parent.getComponent(i);
        if(!c.isVisible()) continue;
        Dimension d=preferred?c.getPreferredSize():c.getMinimumSize();
        w=Math.max(w,d.width);
        h+=d.height+vgap;
        }
      return new Dimension(w+2*hgap+in.left+in.right,h+in.top+in.bottom);
      }
    }

  public void layoutContainer(Container parent)
    {
    synchronized(parent.getTreeLock())
      {
      Insets in=parent.getInsets();
      int w=parent.getWidth()-in.left-in.right-2*hgap;
      int y=in.top+vgap;
      for(int i=0;i<parent.getComponentCount();i++)
        {
        Component c=parent.getComponent(i);
        if(!c.isVisible()) continue;
        // Placing always uses the preferred height, even when the container was sized from minimum
        // sizes.
        int h=c.getPreferredSize().height;
        c.setBounds(in.left+hgap,y,w,h);
        y+=h+vgap;
        }
      }
    }
  }
