package zalritia.dm.connections;

import zalritia.dm.types.TabletTransducer;

import java.util.logging.Logger;

public class UclIPanelUsbParser implements IDeviceMessageParser {
    private static final Logger logger = Logger.getLogger(UclIPanelUsbParser.class.getName());

    private int iSkip = 0;

    public DeviceMessage parseMessage(byte[] data) {
        // Create the message we are returning.
        DeviceMessage message = new DeviceMessage();

        // Each byte is widened unsigned, so 0xF0 (-16) becomes 240. The input must hold at least 8
        // bytes, or indexing throws.
        int b0 = (data[0] < 0 ? 0xFF & data[0] : data[0]);
        int b1 = (data[1] < 0 ? 0xFF & data[1] : data[1]); //Buttons and proximity byte.
        int b2 = (data[2] < 0 ? 0xFF & data[2] : data[2]); //xLo
        int b3 = (data[3] < 0 ? 0xFF & data[3] : data[3]); //xUp
        int b4 = (data[4] < 0 ? 0xFF & data[4] : data[4]); //yLo
        int b5 = (data[5] < 0 ? 0xFF & data[5] : data[5]); //yUp
        int b6 = (data[6] < 0 ? 0xFF & data[6] : data[6]); //Pressure lo
        int b7 = (data[7] < 0 ? 0xFF & data[7] : data[7]); //Pressure up
        
        // Transducer part
        // Set buttons + transducer combo (all transducers are pens).
        // Buttons:
        // eraser: 1
        // primaryButton: 2
        // secondarButton: 4
        int buttons = b1 & 7;
        // Proximity is true only when bit 0x40 of byte 1 is clear.
        boolean proximity = (b1 & 0x40) == 0;   // 0 means user contact with board.

        //X and Y values.
        int x = (b3 << 8) | b2;
        // Coordinates are little-endian 16-bit. For example, b3 = 0x12 and b2 = 0x34 give 0x1234 =
        // 4660.
        int y = (b5 << 8) | b4;

        //Pressure
        int pressure = (b7 << 8) | b6;

        // Set Button Data
        message.setTransducer(TabletTransducer.TABLET_TRANSDUCER_PSTYLUS);
        //set Buttons
        message.setButtons(buttons);
        //set Coordinates.
        message.setX(x);
        message.setY(y);
        //set prox.
        message.setProximity(proximity);
        // Raw pressure is halved, so 1022 becomes 511.
        message.setPressure(pressure/2);

        //Special Case for the eraser.
        if(message.getButtons() == 1 && message.getPressure() == 0)
        	message.setPressure(511);
        // Pressure survives only for the eraser (buttons == 1), and an eraser reading of 0 becomes
        // 511. Every other button combination reports 0. The eraser check has to stay ahead of
        // this reset.
        if(message.getButtons() != 1)
        	message.setPressure(0);

        // Send the message back along.
        return message;
    }
}
