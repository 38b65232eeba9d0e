package prilenia.sonido;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class Audio implements Sonido {

	private Clip sonido;
	
	public Audio(File archivo) {
		try {
			this.sonido = AudioSystem.getClip();
			sonido.open(AudioSystem.getAudioInputStream(archivo));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void sonar() {
		sonido.start();
	}
	
	@Override
	public void detener() {
		// The clip keeps its position on stop, so a later sonar resumes rather than restarting.
		sonido.stop();
	}
	
}
