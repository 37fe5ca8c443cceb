/**
 * Runs the step chosen by module.Mode on its own thread: 16 calls Init_Title, 32 calls Init_Game,
 * and 256 calls writeRS with SaveData and then m_pnt.Exit and returns. Other modes zero ModeTime,
 * which a printed exception skips, and then clear SeqWait.
 */
@SuppressWarnings("synthetic-access")
class ModeThread extends Thread {
   ModeThread(final Module module) {
    	this.module = module;
    }
	private final Module module;

    public void run() {
        try {
            switch (module.Mode) {
                case 16:
                    module.Init_Title();
                    break;

				case 32:
                    module.Init_Game();
                    break;

            	case 256:
                    module.writeRS(module.SaveData);
                    module.m_pnt.Exit();
                    return;

                default:
                    ;
            }
            module.ModeTime = 0;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        module.SeqWait = false;
    }
}
