package prilenia.sonido;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class Audio implements Sonido {

	private Clip sonido;
	
	public Audio(File archivo) {
		try {
			this.sonido = AudioSystem.getClip();
			// The clip keeps the sound in memory, so the file is closed once it is open.
			try(AudioInputStream entrada = AudioSystem.getAudioInputStream(archivo)) {
				sonido.open(entrada);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void sonar() {
		// A clip that played to its end starts again from the beginning.
		if(sonido.getFramePosition() >= sonido.getFrameLength()) {
			sonido.setFramePosition(0);
		}
		sonido.start();
	}
	
	@Override
	public void detener() {
		// The clip keeps its position on stop, so a later sonar resumes rather than restarting.
		sonido.stop();
	}
	
}
