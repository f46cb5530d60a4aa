/*
 * Holds one protocol message as raw Text plus an integer Command, and parses the number out of
 * incoming text. The two static instances are published by the reader to signal when the link
 * comes up or goes down.
 */
package com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService;

/**
 * This class wrappes ascii messages used in the BR.ServiceConnection class
 */
public class BRMessage {
    public String Text = "";
    public int Command = -1; 

    private static final String NUMBERS = "1234567890";
    public static final int STS_CONNECTED = 1000;
    public static final int STS_NOTCONNECTED = 1001;

    public static final BRMessage MCONNECTED = new BRMessage(1000,"connected");
    public static final BRMessage MNOTCONNECTED = new BRMessage(1001,"notconnected");


    public BRMessage(String text){
        Text = text;
        Command = GetCommandNumber(text);
    }

    public BRMessage(int command, String text){
        Text = text;
        Command = command;
    }

    public BRMessage(){}

    public BRMessage(int command){
        Text =  String.format("<Send Command=\"%d\"/>", command);
    }

    /**
     * Reads the decimal digits after Command=" up to the first non-digit, so <Send Command="99"/>
     * gives 99. Text with no marker, or with no digits after it, gives -1. A digit run too long
     * for an int makes parseInt throw out of the constructor.
     */
    private int GetCommandNumber(String text){
        int out = -1;
        StringBuilder num = new StringBuilder(2);
        String find = "Command=\"";
        int found = text.indexOf(find);
        if(found > -1){
           int start = found + find.length();
           for(int i = start; i < text.length() && NUMBERS.indexOf(text.charAt(i)) > -1;i++){
               num.append(text.charAt(i));
           }
           if(num.length() > 0){
               out = Integer.parseInt(num.toString());
           }          
        }
        return out;
    }

    @Override
    public String toString() {
        return Text;
    }  
    
}
