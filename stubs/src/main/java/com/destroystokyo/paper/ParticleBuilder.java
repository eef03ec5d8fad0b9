// Stand-in of a Paper-only class (not the real API): its presence tells a plugin that it runs on Paper.
package com.destroystokyo.paper;

public class ParticleBuilder {
}
