import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JApplet;
import javax.swing.JFrame;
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

	/**
	 * Hosts the applet in a window as a browser would: the first argument answers the "pos"
	 * parameter, then init() and start() are called.
	 */
	public static void main(final String[] args){
		MainGraph graphGUI = new MainGraph(){
			private static final long serialVersionUID = 1L;
			public String getParameter(String name){
				return "pos".equals(name) ? args[0] : null;
			}
		};
		graphGUI.init();
		graphGUI.start();
		JFrame frame = new JFrame("MainGraph");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(graphGUI);
		frame.pack();
		frame.setVisible(true);
	}
}
