/*
 * Models a graph node as a square hit box of side 2r around the given point, plus the ids of nodes
 * it links to and antenna settings that toString packs into a tuple.
 */
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

class Node {
	public Rectangle circle; //outline
	public String label; //also text stored
	public int selfNodeId; 
	public ArrayList<Integer> connectedNodeIds = new ArrayList<Integer>();
	public int r = 15;
	public int xc;
	public int yc;
	public float angle = 0;
	public float transmission_power = 1;
	public int number_of_antennas = 4;
	public int[] antenna_status = {1,1,1,1};
	
	public Node(String label, int selfNodeId, int connectedNodeId, int x, int y){
		circle = new Rectangle();
		this.label = label;
		this.selfNodeId = selfNodeId;
		// An id of 0 means no initial link, so 0 is never recorded here.
		if(connectedNodeId!=0){
			this.connectedNodeIds.add(connectedNodeId);
		}
		circle.setLocation(x, y);
		// setBounds replaces the location set above, so with r=15 the box spans x-15 to x+15.
		circle.setBounds(x-r, y-r, 2*r, 2*r);
		this.xc = x+r/2;
		this.yc = y+r/2;
	}
	
	public boolean contains(Point xy){
		return circle.contains(xy);
	}
	
	public void updateLocation(int dx, int dy){
		circle.x = circle.x+dx;
		circle.y = circle.y+dy;
		this.xc = circle.x+r/2;
		this.yc = circle.y+r/2;
	}

	public String toString(){
		// The first array element is the most significant bit: {1,1,1,1} gives 15 and {1,0,0,0}
		// gives 8.
		int antenna_statusBinary = 0; //converts antenna status array to binary number
		for(int i=0;i<antenna_status.length;i++){
			antenna_statusBinary += Math.pow(2, i)*antenna_status[antenna_status.length-1-i];
		}
		return "("+selfNodeId+", "+angle+", "+transmission_power+", "+number_of_antennas+", "+antenna_statusBinary+")";
	}

}
