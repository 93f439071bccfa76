/*
 * Window in which the user types a text, sees the chosen properties of the QRCode built from it,
 * and then asks KaraQRScanner to generate the code. Every edit or Enter in the text field runs
 * textFieldAction, which recomputes the text area through button1_ActionPerformed. That method
 * stores the text in qrValue and only then enables the "QR-Code erzeugen" button, so
 * qrErzeugen_ActionPerformed always has a value to read. The mask comes from the index of choice1
 * at the moment each handler runs.
 */
package qrcode21;

import grafik.KaraQRScanner;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JFrame;

	public class QRFrame extends JFrame {

		private static final long serialVersionUID = -7418971492248912045L;
		private TextField textField1 = new TextField();
	   private Label label1 = new Label();
	   private final Button button1 = new Button();
	   private TextArea textArea1 = new TextArea("",1,1,TextArea.SCROLLBARS_BOTH);
	   private Checkbox dcwcR = new Checkbox();
	   private Checkbox ecwcR = new Checkbox();
	   private Checkbox dcwsR = new Checkbox();
	   private Checkbox ecwsR = new Checkbox();
	   private Checkbox dcwR = new Checkbox();
	   private Checkbox ecwR = new Checkbox();
	   private Checkbox eingabeR = new Checkbox();
	   private Checkbox modusR = new Checkbox();
	   private Checkbox cciR = new Checkbox();
	   private Choice choice1 = new Choice();
	   private Checkbox formatR = new Checkbox();
		private final Button qrErzeugenB = new Button();
		/**
		 * Written only by button1_ActionPerformed. It stays null until the first computation,
		 * while qrErzeugenB is still disabled.
		 */
		private String qrValue;

	  public QRFrame(String Title) {
	    super(Title);
	    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    int frameWidth = 533;
	    int frameHeight = 650;
	    setSize(frameWidth, frameHeight);
	    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	    int x = 0;
	    // x = 0 puts the frame at the left screen edge, and y centres it vertically. For example,
	    // with a 1080-pixel-high screen, y = (1080 - 650) / 2 = 215.
	    int y = (d.height - getSize().height) / 2;
	    setLocation(x, y);
	    setResizable(false);
	    Container cp = getContentPane();
	    // With a null layout each component shows only at the pixel rectangle set by its own
	    // setBounds call. A component without bounds would have zero size.
	    cp.setLayout(null);
	    setTitle("qrCode21 - Codew\u00F6rter generieren");
	    textField1.setBounds(112, 32, 246, 28);
	    // The text listener recomputes on every keystroke, so the output follows the field live.
	    // The action listener below does the same when Enter is pressed.
	    textField1.addTextListener(new TextListener() {
	      public void textValueChanged(TextEvent arg0) {
	        textFieldAction();
	      }
	    });


	    textField1.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent arg0) {
	        textFieldAction();
	      }
	    });

	    cp.add(textField1);
	    label1.setBounds(112, 8, 225, 20);
	    label1.setText("Geben Sie den darzustellenden Text ein!");
	    cp.add(label1);
	    button1.setBounds(192, 220, 110, 25);
	    button1.setLabel("Daten berechnen");
	    // Stays disabled until the field holds text. textFieldAction switches it on and off from
	    // then on.
	    button1.setEnabled(false);

	    button1.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
	        button1_ActionPerformed(evt);
	      }
	    });

	    cp.add(button1);


		qrErzeugenB.setBounds(192, 585, 110, 25);
		qrErzeugenB.setLabel("QR-Code erzeugen");
		// Enabled only at the end of a computation that did not throw. It is disabled again
		// whenever the field becomes empty.
		qrErzeugenB.setEnabled(false);

		qrErzeugenB.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
	        qrErzeugen_ActionPerformed(evt);
	      }
	    });

	    cp.add(qrErzeugenB);

	    textArea1.setBounds(16, 252, 496, 320);
	    cp.add(textArea1);

	    dcwcR.setBounds(40, 148, 220, 20);
	    dcwcR.setLabel("Anzahl der Daten-Codew\u00F6rter");
	    dcwcR.setState(true);
	    cp.add(dcwcR);

	    ecwcR.setBounds(40, 172, 228, 28);
	    ecwcR.setLabel("Anzahl der Fehler-Codew\u00F6rter");
	    ecwcR.setState(true);
	    cp.add(ecwcR);

	    dcwsR.setBounds(304, 72, 164, 20);
	    dcwsR.setLabel("Daten-Codewort-Sequenz");
	    dcwsR.setState(true);
	    cp.add(dcwsR);

	    ecwsR.setBounds(304, 96, 220, 20);
	    ecwsR.setLabel("Fehlerkorrektur-Codewort-Sequenz");
	    ecwsR.setState(true);
	    cp.add(ecwsR);

	    dcwR.setBounds(304, 120, 164, 20);
	    dcwR.setLabel("Daten-Codew\u00F6rter einzeln");
	    cp.add(dcwR);

	    ecwR.setBounds(304, 144, 172, 20);
	    ecwR.setLabel("Fehler-Codew\u00F6rter einzeln");
	    cp.add(ecwR);

	    eingabeR.setBounds(40, 72, 100, 20);
	    eingabeR.setLabel("Eingabe");
	    eingabeR.setState(true);
		cp.add(eingabeR);

	    modusR.setBounds(40, 96, 100, 20);
	    modusR.setLabel("Modus");
	    modusR.setState(true);
	    cp.add(modusR);

	    cciR.setBounds(40, 120, 100, 20);
	    cciR.setLabel("CCI");
	    cciR.setState(true);
	    cp.add(cciR);

	    // Items are added in order, so getSelectedIndex returns the mask number directly: "Maske
	    // 3" has index 3.
	    choice1.setBounds(425, 168, 80, 20);
	    choice1.add("Maske 0");
	    choice1.add("Maske 1");
	    choice1.add("Maske 2");
	    choice1.add("Maske 3");
	    choice1.add("Maske 4");
	    choice1.add("Maske 5");
	    choice1.add("Maske 6");
	    choice1.add("Maske 7");
	    cp.add(choice1);

	    formatR.setBounds(304, 168, 150, 20);
	    formatR.setLabel("Formatinformation");
	    formatR.setState(true);
	    cp.add(formatR);

	    setVisible(true);
	  }


	  private void textFieldAction() {
		    // The button is enabled exactly when the text is non-empty. An empty field also
		    // disables the generate button, and no computation runs.
		    button1.setEnabled((!(textField1.getText() == null || textField1.getText().isEmpty())));
		    if (textField1.getText() == null || textField1.getText().isEmpty()){
		    	qrErzeugenB.setEnabled(false);
		    }else{
		    	// Passing null is possible because button1_ActionPerformed never reads its event
		    	// argument.
		    	this.button1_ActionPerformed(null);
		    }
		  }


	  private void button1_ActionPerformed(ActionEvent evt) {
			this.qrValue = textField1.getText();
			textArea1.setText("");
			int maske = choice1.getSelectedIndex();
		    // Both callers reach this point only with non-empty text, so this branch guards a
		    // direct call with an empty field.
		    if (qrValue.equals("")) {
				throw new IllegalArgumentException("Keine Eingabe!");
			} else {
				// A new QRCode is built on each call. Each checked box then appends one labelled
				// line, and unchecked boxes add nothing.
				QRCode qr = new QRCode(qrValue, maske);

				if (eingabeR.getState())
				textArea1.append("Eingabetext:                  " + qr.getText() + "\n");
				if (modusR.getState())
				textArea1.append("Modus:                           " + qr.getMode() + "\n");
				if (cciR.getState())
				textArea1.append("CCI:                                " + qr.getCci() + "\n");
				if (formatR.getState())
				textArea1.append("Formatinformation:     " + qr.getFormat() + "\n");
				if (dcwcR.getState())
				textArea1.append("Ben\u00F6tigte Daten-Codew\u00F6rter:      " + qr.getDcwc() + "\n");
				if (ecwcR.getState())
				textArea1.append("Anzahl der Fehler-Codew\u00F6rter:   " +  qr.getEcwc() + "\n");
				if (dcwsR.getState())
				textArea1.append("Daten-Codewort-Sequenz:      " + qr.getDatencw() + "\n");
				if (ecwsR.getState())
				textArea1.append("Fehlerkorrektur-Codewort-Sequenz:     " + qr.getFehlercw() + "\n");
				if (dcwR.getState()) {
					textArea1.append("Daten-Codew\u00F6rter:" + "\n");
					// getDcwc and getEcwc give the number of array entries printed. For example, a
					// count of 3 prints indices 0, 1 and 2.
					for (int i = 0; i < qr.getDcwc(); i++) {
						textArea1.append(qr.getDatencodeworte()[i] + "\n");
					}
				}
				if (ecwR.getState()) {
					textArea1.append("Fehlerkorrektur-Codew\u00F6rter:" + "\n");
					for (int i = 0; i < qr.getEcwc(); i++) {
					textArea1.append(qr.getFehlercodeworte()[i] + "\n");
					}
				}
				if (formatR.getState())
				textArea1.append("Formatinformation:     " + qr.getFormat() + "\n");

			// This is reached only if the QRCode constructor and every getter returned without
			// throwing.
			this.qrErzeugenB.setEnabled(true);
			}
		 }
	 private void qrErzeugen_ActionPerformed(ActionEvent evt) {

		 // The mask is read again here rather than taken from the last computation. A mask chosen
		 // after the text area was filled is still the one used for generation.
		 int maske = choice1.getSelectedIndex();

		 if (qrValue.equals("")) {
			 throw new IllegalArgumentException("Keine Eingabe");
		 }
		 else {
			 KaraQRScanner.createQRCode(qrValue, maske);
		 }
	 }

	/**
	 * Opens another independent frame. Because of DISPOSE_ON_CLOSE, closing it disposes only that
	 * window.
	 */
	public static void starteQr21L() {
		new QRFrame("QRFrame");

	}

	public static void main(String[] args) {
		new QRFrame ("QRFrame");

	}

}
