// Stand-in for the loader's mixin launch: a Java agent that has the game's classes mixed on load.
package standin;

import java.lang.instrument.Instrumentation;

public class Agent {

    public static void premain(String args, Instrumentation inst) throws Exception {
        inst.addTransformer(MixinService.boot());
    }
}
