/*
 * Adds a sequence number and radius to the base Request fields; both stay zero until set.
 */
package edu.dallelin.cs522.chat.rest.requests;

public class GetMessagesRequest extends Request {

    private int seqNumber;

    public int getSeqNumber() {
        return seqNumber;
    }

    public double getRadius() {
        return radius;
    }

    private double radius;

    public void setSeqNumber(int seqNumber){
        this.seqNumber=seqNumber;
    }

    public void setRadius(double radius){
        this.radius=radius;
    }
}
