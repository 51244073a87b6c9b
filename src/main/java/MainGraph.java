import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JScrollPane;

public class MainGraph extends JApplet{
	
	private static final long serialVersionUID = 1L;

	@Override
	public void init(){
		setPreferredSize(new Dimension(1000, 1000));
	}
	
	/**
	 * The node list goes on the east and the drawing area in the centre, both built from the "pos"
	 * applet parameter.
	 */
	public void start(){
		GraphPanel gp = new GraphPanel(getParameter("pos"));
		getContentPane().add(new JScrollPane(gp.listOfNodes), BorderLayout.EAST);
		getContentPane().add(new JScrollPane(gp), BorderLayout.CENTER);
	}

	public static void main(String[] args){
		MainGraph graphGUI = new MainGraph();
		graphGUI.init();
	}
}
