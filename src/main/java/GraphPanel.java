import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Links are kept only as each node's connectedNodeIds, which are directed and keyed by node id.
 * Edge objects are built from them on demand.
 */
class GraphPanel extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	NodeList listOfNodes;
	JTextArea status;
	JTextField name;
	JButton submitName;
	JPopupMenu popDelete;
	ArrayList<Edge> edgesToDelete = new ArrayList<Edge>();
	
	final Map<Integer, Node> nodes = new HashMap<Integer, Node>();
	final ArrayList<Edge> edges = new ArrayList<Edge>();
	
	/**
	 * Zero means no link is being drawn. Otherwise it holds the start node's id, and lineNode
	 * points at that node.
	 */
	int connectToNode = 0;
	Point pressed = new Point(0,0);
	Node lineNode;
	Point cursor  = new Point(0,0);
	
	public GraphPanel(String pos){
		setBackground(Color.lightGray);
		setBorder(BorderFactory.createLineBorder(Color.black));
		listOfNodes = new NodeList(pos);
		status = new JTextArea();
		
		JTextArea infoName = new JTextArea("Topology Name: ");
		name = new JTextField(11);
		submitName = new JButton("Submit Graph");
		submitName.addActionListener(this);
		popDelete = new JPopupMenu();
		
		add(infoName);
		add(name);
		add(submitName);
		add(status);
		
		status.setText("Select a node to add it. Click two nodes to draw an edge. Scroll down to click \"Submit Graph\" when done.");
		status.setDisabledTextColor(Color.black);
		status.setEnabled(false);
		
		infoName.setDisabledTextColor(Color.black);
		infoName.setEnabled(false);
		
		addMouseListener(new MouseHandler());
		addMouseMotionListener(new MouseMotionHandler());
	}

	public void addNode(String label, int selfNodeId, int connectedNodeId, Point location){	
		Node n = new Node(label, selfNodeId, connectedNodeId, location.x, location.y);
		nodes.put(selfNodeId, n);
		status.setText("Added node "+selfNodeId+" at ("+location.x+", "+location.y+")");
		this.repaint();
	}
	
	public void removeNode(int nodeId){
		for(Node n:nodes.values()){
			// The cast selects remove(Object), so the id is removed by value rather than by index.
			n.connectedNodeIds.remove((Integer) nodeId);
		}
		nodes.remove(nodeId);
		status.setText("Removed node "+nodeId);
		this.repaint();
	}

	public void paintComponent(Graphics g){
	    super.paintComponent(g);
	    if(connectToNode>0){
	   		g.drawLine(lineNode.xc, lineNode.yc, cursor.x, cursor.y);
	    }
	    for(Node n:nodes.values()){
			if(n==lineNode){ //if it's node currently being connected, make it black
				g.setColor(Color.black);
			}else if(n.connectedNodeIds.size()==0){ //node is an orphan (no connections)
				g.setColor(Color.darkGray);
				for(Node o:nodes.values()){
					if(o.connectedNodeIds.contains(n.selfNodeId)){ //if any node connects TO this one, then not an orphan, make it blue
						g.setColor(Color.blue);
						break;
					}
				}
			}else{ //make active nodes (those with connections) blue
				g.setColor(Color.blue);
			}
			g.fillOval(n.circle.x, n.circle.y, n.circle.width, n.circle.height); //draw oval
			g.drawString(n.label, n.circle.x, n.circle.y);  //draw oval label

			for(int connectedNode:n.connectedNodeIds){ //draw arrows
				// removeNode strips deleted ids from every list, so this lookup finds a node.
				Node n2 = nodes.get(connectedNode);
				g.drawLine(n.xc, n.yc, n2.xc, n2.yc); //draw link
				
				//for drawing arrowhead
				AffineTransform tx = new AffineTransform();
				Polygon arrow = new Polygon();
		        arrow.addPoint( 0,5);
		        arrow.addPoint( -5, -5);
		        arrow.addPoint( 5,-5);
		        tx.setToIdentity();
		        // Each translate adds half a coordinate, so the sum is the link midpoint. Integer
		        // halves can be one pixel short: 95/2 + 45/2 gives 69, not 70.
		        tx.translate(n2.xc/2, n2.yc/2); //half of the end point...
		        tx.translate(n.xc/2, n.yc/2); //...plus half of the start point: midpoint of the link
				double theta = Math.atan2((n2.yc-n.yc), (n2.xc-n.xc)); //angle of arrow
				// The polygon's tip points along +y, so a quarter turn is subtracted to align it
				// with the link. The rotation happens after the translation, so it pivots about
				// the midpoint.
				tx.rotate(theta-Math.PI/2); //rotate arrow in whatever direction to what angle theta is
				// transform concatenates tx with the copy's own transform (the scroll offset and the
				// panel's place), so the arrow is placed in panel coordinates. Disposing the copy
				// leaves g untouched.
				Graphics2D g2d = (Graphics2D) g.create();
		        g2d.transform(tx);
		        g2d.fill(arrow);
		        g2d.dispose();
			}
	    }
	}
	
	//effectively we only care about the clicks
	private class MouseHandler extends MouseAdapter {
		public void mousePressed(MouseEvent e){
			pressed = e.getPoint();
			status.setText("Clicked: "+pressed.x+", "+pressed.y);
			
			if(e.getButton()==MouseEvent.BUTTON3){ //check if right-click to determine if needs to delete an edge
				edgesToDelete.clear();
				popDelete.removeAll();
				int i=0;
				for(Node n:nodes.values()){
					for(int connectedNode:n.connectedNodeIds){
						Node n2 = nodes.get(connectedNode);
						// The hit test uses the link's bounding box padded by 5 px. On a diagonal
						// link, a click anywhere inside that box matches.
						if(pressed.x<=Math.max(n2.xc, n.xc)+5 && pressed.x>Math.min(n2.xc, n.xc)-5){
							if(pressed.y<=Math.max(n2.yc, n.yc)+5 && pressed.y>Math.min(n2.yc, n.yc)-5){
								JMenuItem deleteEdge = new JMenuItem();
								// The leading index is parsed back in actionPerformed and must
								// match the item's position in edgesToDelete.
								deleteEdge.setText(i+": Delete edge "+n.selfNodeId+" to "+connectedNode+"?");
								i++;
								deleteEdge.addActionListener(GraphPanel.this);
								popDelete.add(deleteEdge);
								edgesToDelete.add(new Edge(n, n2, 1));
							}
						}
					}
				}
				popDelete.show(e.getComponent(), pressed.x, pressed.y);
		        popDelete.validate();
			}
			
			//scan through all the nodes until find the one that contains the point we clicked...
			boolean nodeSelected = false;
			for(Node n:nodes.values()){
				if(n.contains(pressed)){
					nodeSelected = true;
					status.setText("Node "+n.selfNodeId+" selected");
					// A second click on another node adds a directed link from lineNode, skipping
					// duplicates. Clicking the start node again cancels.
					if(connectToNode!=0 && connectToNode!=n.selfNodeId){ //...then either "finish" the node connection
						if(!lineNode.connectedNodeIds.contains(n.selfNodeId)){
							lineNode.connectedNodeIds.add(n.selfNodeId);
						}
						status.setText("Connecting node "+connectToNode+" to "+n.selfNodeId);
						connectToNode = 0; 
						lineNode = null;
					}else if(connectToNode==0){ // ...or start a node connection...
						status.setText("Now select node to connect.");
						connectToNode = n.selfNodeId;
						lineNode = nodes.get(connectToNode); //marks the node as the one connection starts from
					}else{
						connectToNode = 0;
						lineNode = null;
					}
					break;
				}
			}
			
			if(!nodeSelected){ //...clicked somewhere that's not a node, so stop starting a node connection
				connectToNode = 0;
				lineNode = null;
			}
			e.getComponent().repaint();
		}
	}

	//we care about the cursor's position for the line when a connection is being created
	private class MouseMotionHandler extends MouseMotionAdapter {
		public void mouseMoved(MouseEvent e){
			// Repaints on every move so the rubber-band line follows the cursor.
			cursor = e.getPoint();
			e.getComponent().repaint();
		}
	}
	
	//for when the graph is submitted or an edge is deleted
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		status.setText("action command = "+action);
		// The submit button's command is its text. Delete menu items default to their text, which
		// begins with "index:".
		if(action.equals("Submit Graph")){
			status.setText("Processing...");
			ArrayList<Node> nodesToProcess = new ArrayList<Node>();
			ArrayList<Edge> edgesToProcess = new ArrayList<Edge>();
			for(Node n:nodes.values()){
				nodesToProcess.add(n);
				for(int n2:n.connectedNodeIds){
					// Each directed link yields one Edge of weight 1. A pair linked both ways
					// gives two edges.
					edgesToProcess.add(new Edge(n, nodes.get(n2), 1));
				}
			}
			status.setText(new TopologyConfig().configure(nodesToProcess, edgesToProcess, name.getText()));
		}else{
			// The index refers to edgesToDelete as rebuilt by the latest right click.
			int edgeIndex = Integer.parseInt(action.split(":")[0]);
			Edge edgeToDelete = edgesToDelete.get(edgeIndex);
			// valueOf keeps this a removal by value, not by index.
			edgeToDelete.node1.connectedNodeIds.remove(Integer.valueOf(edgeToDelete.node2.selfNodeId));
			status.setText("Edge "+edgeToDelete.node1+" to "+edgeToDelete.node2+" deleted.");
		}
	}
	
	class NodeList extends JPanel implements ActionListener{
		private static final long serialVersionUID = 1L;
		String[] positions;
	    	NodeList(String pos){
	    		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			setBackground(Color.darkGray);
			// Expects entries of the form id:x,y separated by ';', with x and y in grid units.
			positions = pos.split(";");
			for (String idPosPair : positions) {
				String id = idPosPair.split(":")[0];
				Point xy = whereIsNode(Integer.parseInt(id));
				JButton addNode = new JButton();
				addNode.setLayout(new BorderLayout());
				addNode.add("North", new JLabel("Node"+id));
				// Reverses whereIsNode: "3:2,1" maps to pixel (130, 80), which shows as (2, 1).
				addNode.add("South", new JLabel("("+((xy.x-30)/50)+", "+((xy.y-30)/50)+")"));
				addNode.setActionCommand(id);
				addButton(addNode);
			}
		}
		public void addButton(JButton button){        
			button.setAlignmentX(Component.CENTER_ALIGNMENT);
			button.addActionListener(this);
			add(button);
		}

		private Point whereIsNode(int nodeId){
			for (String idPosPair : positions) {
				// The trailing ':' stops id 1 from matching an entry for 12.
				if(idPosPair.startsWith(nodeId+":")){
					String[] xy = idPosPair.split(":")[1].split(",");
					// 50 px per grid step, offset 30 px from the panel edge.
					int x = 50*Integer.parseInt(xy[0])+30;
					int y = 50*Integer.parseInt(xy[1])+30;
					return new Point(x, y);
				}
			}
			return new Point(0,0);
		}

		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			int nodeId = Integer.parseInt(action);
			// The button toggles: a present node is removed, otherwise it is added with no links.
			if(nodes.containsKey(nodeId)){
				removeNode(nodeId);
				status.setText("Removing node...");
			}else{
				addNode("Node"+action, nodeId, 0, whereIsNode(nodeId));
				status.setText("Adding node...");
			}
		}
    }

}
