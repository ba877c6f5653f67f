/*
 * Holds three fixed JavaScript snippets in a static map and returns them by name through get, with
 * null for any other name. The cookie snippet defines sc and gc, which rewrite or read the
 * plt_state, plt_stm and plt_url fields of one path-wide cookie. The functions snippet calls both
 * at top level as soon as it runs, so the cookie snippet must already be on the page.
 */
package com.bellalix.browserhawk;

import java.util.HashMap;

class PltScripts {
  private static HashMap scripts = new HashMap();
  static
  {
  // At load, $f takes intra as now minus _bhi and latency as _bhi minus the stored plt_stm, and $a
  // picks the hit type; for example "transitional" then "exited" gives Click. Latency is kept only
  // for Click and Tested, and a negative intra becomes ClockSkew with both times blank. The
  // closing lines read plt_state into $y before overwriting it with entering, and the beacon image
  // is requested only on http or https pages.
  scripts.put("bh_plt_functions", "function $a($h,$i,$j,$k){if($j==null)$j=\"\";if($h==\"\"&&$i==\"\"&&$j!=\"\"){return \"Entry\";}else if($j==\"\"){return \"Cookieless\";}else if($k){return \"Cached\";}else if($h==\"transitional\"&&$i==\"exited\"){return \"Click\";}else if($h==\"tested\"&&$i==\"stale\"){return \"Tested\";}else if($h==\"exited\"&&$i==\"exited\"){return \"ComeBack\";}else{return \"IntraOnly\";}};function $b($h,$i,$j,$k){return $h+\":\"+$i+\":\"+$j+\":\"+$k;};function $c(){sc('plt_state','exited');sc('plt_url',document.location);};function $d(){var $l=new Date().getTime();var $m=gc('plt_stm');sc('plt_stm',$l);var $n='transitional';if($m!=null&&$l-$m<500){$n='doubled';};sc('plt_state',$n);};function $e($o){var $p='XXX_PLTSERVER_XXX';var $q=document.location.protocol;if($q!='http:'&&$q!='https:')return;var $r=new Image(1,1);$r.src=$p+'?'+$o;};function plt_isCached($s){return($s!=null&&($s!=XXX_PLTFROMSERVER_XXX))?true:false;};function plt_getIntraMillis(){return _plti;};function plt_getLatencyMillis(){return _pltl;};function plt_getTotalMillis(){return _plti+_pltl;};function plt_getIntraSecs(){return Math.round((_plti/1000)*Math.pow(10,1))/Math.pow(10,1);};function plt_getLatencySecs(){if(_pltl==\"\")return \"\";return Math.round((_pltl/1000)*Math.pow(10,1))/Math.pow(10,1);};function plt_getTotalSecs(){return Math.round((plt_getTotalMillis()/1000)*Math.pow(10,1))/Math.pow(10,1);};function $f(){var $t=new Date().getTime();var $u=$t-_bhi;var $s=gc('plt_stm');var $v=($s!=null)?_bhi-$s:'null';var $j=gc('plt_state');var $w=plt_isCached($s);var $x=$a(\"XXX_SERVERSTATE_XXX\",$y,$j,$w);var user='XXX_USER_XXX';var session='XXX_SESSION_XXX';var $z='XXX_EXTRADATAPART_XXX';if($x!=\"Click\"&&$x!=\"Tested\"){$v=\"\";};if($u<0){$u=\"\";$v=\"\";$x=\"ClockSkew\";};var $A=($u==\"\")?\"\":\"&intra=\"+$u;var $B=($v==\"\")?\"\":\"&latency=\"+$v;var $C=(user==\"\")?\"\":\"&u=\"+encodeURIComponent(user);var $D=(session==\"\")?\"\":\"&s=\"+encodeURIComponent(session);var $E=\"\";if(XXX_DEBUGLEVEL_XXX>0){$E+=\"&debugstr=\";$E+=$b('XXX_SERVERSTATE_XXX',$y,$j,$w);};var $F='hittype='+$x+$E+$B+$A+$C+$D+'&p='+encodeURIComponent(window.location)+$z+\"&pltver=101\";$e($F);sc('plt_state','entered');_plti=$u;_pltl=$v;$g($x,plt_getIntraSecs(),plt_getLatencySecs(),plt_getTotalSecs());};function $g($x,$G,$H,$I){$J=document.getElementById('plt_hittype');$K=document.getElementById('plt_intra');$L=document.getElementById('plt_latency');$M=document.getElementById('plt_total');if($J){$J.innerHTML=$x;};if($K){$K.innerHTML=$G;};if($L){$L.innerHTML=$H;};if($M){$M.innerHTML=$I;}};if(window.attachEvent){window.attachEvent('onunload',$c);window.attachEvent('onbeforeunload',$d);window.attachEvent('onload',$f);}else{window.addEventListener('unload',$c,false);window.addEventListener('beforeunload',$d,false);window.addEventListener('load',$f,false);};var $y=gc('plt_state');if($y==null)$y='';sc('plt_state','entering');\n");
  scripts.put("bh_plt_cookie", "function cn($a){$a=$a.toLowerCase();re=/.*?([^\\.]+\\.(com|org|net|edu|mil|gov|co.uk|ac.uk|gov.uk|net.uk|org.uk|com.au|net.au|org.au|co.nz|ac.nz|aero|biz|coop|info|jobs|mobi|int|museum|pro|travel|tv|..\\.us))$/;ex=re.exec($a);if(ex){return \".\"+ex[1];}else{return $a;}};function pd($b,$c){$b=$b.toLowerCase();if($c)$c=$c.toLowerCase();if($c&&$b.indexOf($c)>=0){return $c;}else{return cn($b);}};function gd(){var $c=\"XXX_COOKIEDOMAIN_XXX\";var $b=this.document.domain;var $a=pd($b,$c);if($a==this.document.domain){return \"\";}else{return \"; domain=\"+$a;}};function sc($d,$e){var $f=gc(\"plt_state\");var $g=gc(\"plt_stm\");var $h=gc(\"plt_url\");if($d==\"plt_state\")$f=$e;else if($d==\"plt_stm\")$g=$e;else if($d==\"plt_url\")$h=$e;else return;$i=\"plt_state=\"+$f+\"&plt_stm=\"+$g+\"&plt_url=\"+encodeURIComponent($h);document.cookie='bhawkplt='+$i+'; path=/'+gd();};function gc($d){var $j=new RegExp($d+'=([^;&]+)').exec(document.cookie);if($j){var $k=decodeURIComponent($j[1]);if($k==\"null\")$k=null;return $k;}else{return null;}};\n");
  // Handler attribute text: the time stamp and the tested state are written before unload. The
  // stale state that unload leaves is what $a needs as its second argument to report Tested.
  scripts.put("bh_plt_body", "onBeforeUnload=\"sc('plt_stm',new Date().getTime()); sc('plt_state','tested');\"\nonUnload=\"sc('plt_state','stale'); sc('plt_url',document.location);\"\n");
  }

  public static String get(final String scriptName) {
    return (String)scripts.get(scriptName);
  }
}
