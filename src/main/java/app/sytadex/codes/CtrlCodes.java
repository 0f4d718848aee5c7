/*
 * Defines the int selectors passed as the first argument of GcSetExtendCtrlI, each constant equal
 * to the number in its name. The values fall into groups by hundreds: 101 to 156, 201 to 246, 301
 * to 340, the single 401, and 501 to 518. Only the number travels over the binder call, so the
 * receiving service sees the value and never the constant name. FeatureModule sends 401, and
 * PinpadModule sends 501 to 518.
 */
package app.sytadex.codes;

public class CtrlCodes {
    /**
     * All members are static constants, so an instance holds nothing and callers use the class
     * name directly.
     */
    public CtrlCodes() {
    }

    /**
     * The first group runs without gaps from 101 to 156, 56 values in all. Renumbering any of them
     * changes which request the service receives.
     */
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    public static final int CODE_115 = 115;
    public static final int CODE_116 = 116;
    public static final int CODE_117 = 117;
    public static final int CODE_118 = 118;

    /**
     * The blank line above does not start a new range; 119 continues the 101 group.
     */
    public static final int CODE_119 = 119;
    public static final int CODE_120 = 120;
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_123 = 123;
    public static final int CODE_124 = 124;
    public static final int CODE_125 = 125;
    public static final int CODE_126 = 126;
    public static final int CODE_127 = 127;
    public static final int CODE_128 = 128;
    public static final int CODE_129 = 129;
    public static final int CODE_130 = 130;
    public static final int CODE_131 = 131;
    public static final int CODE_132 = 132;
    public static final int CODE_133 = 133;
    public static final int CODE_134 = 134;
    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;
    public static final int CODE_137 = 137;
    public static final int CODE_138 = 138;
    public static final int CODE_139 = 139;
    public static final int CODE_140 = 140;
    public static final int CODE_141 = 141;
    public static final int CODE_142 = 142;
    public static final int CODE_143 = 143;
    public static final int CODE_144 = 144;
    public static final int CODE_145 = 145;
    public static final int CODE_146 = 146;
    public static final int CODE_147 = 147;
    public static final int CODE_148 = 148;
    public static final int CODE_149 = 149;
    public static final int CODE_150 = 150;
    public static final int CODE_151 = 151;
    public static final int CODE_152 = 152;
    public static final int CODE_153 = 153;
    public static final int CODE_154 = 154;
    public static final int CODE_155 = 155;
    public static final int CODE_156 = 156;

    /**
     * The second group holds 46 consecutive values, 201 through 246. As everywhere here, the value
     * equals the suffix, so mapping a number back to its constant needs no table.
     */
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;

    public static final int CODE_204 = 204;

    public static final int CODE_205 = 205;

    public static final int CODE_206 = 206;

    public static final int CODE_207 = 207;

    public static final int CODE_208 = 208;

    public static final int CODE_209 = 209;

    public static final int CODE_210 = 210;

    public static final int CODE_211 = 211;

    public static final int CODE_212 = 212;

    public static final int CODE_213 = 213;

    public static final int CODE_214 = 214;

    public static final int CODE_215 = 215;

    public static final int CODE_216 = 216;

    public static final int CODE_217 = 217;

    public static final int CODE_218 = 218;

    public static final int CODE_219 = 219;

    public static final int CODE_220 = 220;

    public static final int CODE_221 = 221;

    public static final int CODE_222 = 222;

    public static final int CODE_223 = 223;

    public static final int CODE_224 = 224;

    public static final int CODE_225 = 225;

    public static final int CODE_226 = 226;

    public static final int CODE_227 = 227;

    public static final int CODE_228 = 228;

    public static final int CODE_229 = 229;

    public static final int CODE_230 = 230;

    public static final int CODE_231 = 231;

    public static final int CODE_232 = 232;

    public static final int CODE_233 = 233;

    public static final int CODE_234 = 234;

    public static final int CODE_235 = 235;

    public static final int CODE_236 = 236;

    public static final int CODE_237 = 237;

    public static final int CODE_238 = 238;

    public static final int CODE_239 = 239;

    public static final int CODE_240 = 240;

    public static final int CODE_241 = 241;

    public static final int CODE_242 = 242;

    public static final int CODE_243 = 243;

    public static final int CODE_244 = 244;

    public static final int CODE_245 = 245;

    public static final int CODE_246 = 246;

    /**
     * The third group runs from 301 through 340, 40 values, and ends before the lone 401.
     */
    public static final int CODE_301 = 301;

    public static final int CODE_302 = 302;

    public static final int CODE_303 = 303;

    public static final int CODE_304 = 304;

    public static final int CODE_305 = 305;

    public static final int CODE_306 = 306;

    public static final int CODE_307 = 307;

    public static final int CODE_308 = 308;

    public static final int CODE_309 = 309;

    public static final int CODE_310 = 310;

    public static final int CODE_311 = 311;

    public static final int CODE_312 = 312;

    public static final int CODE_313 = 313;

    public static final int CODE_314 = 314;

    public static final int CODE_315 = 315;

    public static final int CODE_316 = 316;

    public static final int CODE_317 = 317;

    public static final int CODE_318 = 318;

    public static final int CODE_319 = 319;

    public static final int CODE_320 = 320;

    public static final int CODE_321 = 321;

    public static final int CODE_322 = 322;

    public static final int CODE_323 = 323;

    public static final int CODE_324 = 324;

    public static final int CODE_325 = 325;

    public static final int CODE_326 = 326;

    public static final int CODE_327 = 327;

    public static final int CODE_328 = 328;

    public static final int CODE_329 = 329;

    public static final int CODE_330 = 330;

    public static final int CODE_331 = 331;

    public static final int CODE_332 = 332;

    public static final int CODE_333 = 333;

    public static final int CODE_334 = 334;

    public static final int CODE_335 = 335;

    public static final int CODE_336 = 336;

    public static final int CODE_337 = 337;

    public static final int CODE_338 = 338;

    public static final int CODE_339 = 339;

    public static final int CODE_340 = 340;

    /**
     * FeatureModule sends this code with 0 in the first int slot from powerOn and 1 from powerOff,
     * leaving every other slot null or zero. The int argument alone therefore selects the action.
     */
    public static final int CODE_401 = 401;

    /**
     * PinpadModule sends CODE_501 to CODE_518, one per method in declaration order. 501 registers
     * the listener. 502 to 506 cover mode, layout, PIN block, clearing all keys and closing the
     * pinpad. 507 passes a configuration Bundle. 508 to 513 load keys. 514 to 517 return a
     * PinpadResult, and 518 removes a key.
     */
    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    public static final int CODE_506 = 506;
    /**
     * 507 and 501 are the two pinpad codes whose reply PinpadModule ignores, so their callers
     * learn nothing of the outcome.
     */
    public static final int CODE_507 = 507;
    public static final int CODE_508 = 508;
    public static final int CODE_509 = 509;
    public static final int CODE_510 = 510;
    public static final int CODE_511 = 511;
    /**
     * 512 and 513 also need a request Bundle, carrying the work key index under "int" and the
     * TR-31 data under "string", because their scalar slots are already full.
     */
    public static final int CODE_512 = 512;
    public static final int CODE_513 = 513;
    /**
     * Within PinpadModule, 514 to 517 are the codes whose reply is read as a PinpadResult
     * parcelable rather than a status int.
     */
    public static final int CODE_514 = 514;
    public static final int CODE_515 = 515;
    public static final int CODE_516 = 516;
    public static final int CODE_517 = 517;
    /**
     * 518 takes the key index and a type in the two int slots, the same positions 514 uses.
     */
    public static final int CODE_518 = 518;



}
