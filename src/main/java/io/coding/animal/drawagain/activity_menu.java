/*
 * Start screen: asks for storage permissions, offers the rules dialog and takes the number of
 * steps. It then starts a game by sending a new GAME_CONTEXT to the first text step. Read access
 * is requested first; when a request is granted the app relaunches through its launch intent, so
 * onCreate runs ask_permissions again and then requests write access. Coming back from the results
 * brings the last game's context, whose step count prefills the field.
 */
package io.coding.animal.drawagain;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Entry point for the app
 */
public class activity_menu extends AppCompatActivity {

    /**
     * Request codes that tell onRequestPermissionsResult which permission a reply is about.
     */
    final static int MY_PERMISSIONS_REQUEST_READ = 1;
    final static int MY_PERMISSIONS_REQUEST_WRITE = 2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, on every creation of this screen, including the relaunch
        // after a grant.
        ask_permissions();

        setContentView(R.layout.activity_menu);

        setTitle("Draw AGame!");

        GameContext gameContext = (GameContext) getIntent().getSerializableExtra("GAME_CONTEXT");

        // A context arrives only when coming back from the results; otherwise the field starts at
        // 3.
        if(gameContext != null) {
            EditText editText = ((EditText) findViewById(R.id.editText));
            editText.setText("" + gameContext.max_iters);
        }else{
            EditText editText = ((EditText) findViewById(R.id.editText));
            editText.setText("" + 3);
        }

    }

    public void go_to_activity_input_text(View view){
        // NEXT ACTIVITY: input_text
        Intent intent = new Intent(this, activity_input_text.class);

        EditText editText = (EditText) findViewById(R.id.editText);
        int max_gen;
        // Text that is not an integer, including an empty field, fails the parse and shows a
        // toast.
        try{
            max_gen = Integer.parseInt(editText.getText().toString());
        }catch (NumberFormatException e){
            Toast.makeText(this, "Insert a valid value!", Toast.LENGTH_LONG).show();
            return;
        }

        // A game needs at least two steps, one written and one drawn, so 1, 0 and negative values
        // are rejected.
        if(max_gen < 2) {
            Toast.makeText(this, "Insert a valid value!", Toast.LENGTH_LONG).show();
            return;
        }

        GameContext gameContext = new GameContext();
        gameContext.max_iters = max_gen;
        // Each game starts from a fresh context with no words or images, so nothing carries over
        // from a previous round.
        gameContext.current_iter = 0;

        intent.putExtra("GAME_CONTEXT", gameContext);

        startActivity(intent);
    }

    public void show_how_to_play(View view){

        AlertDialog.Builder builder;
        // From Lollipop on, the dialog gets the Material alert theme; older versions use the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        // The message is a Spanish explanation of the pass-the-phone rules; OK simply closes the
        // dialog.
        builder.setTitle("How to play")
                .setMessage("¿Qué es Draw Agame?\n\n" +
                        "Draw Agame es el clásico juego del teléfono reinventado al mundo digital. La idea es descubrir hasta qué punto se " +
                        "tergiversa la información al compartirla con los demás. Sois parte de un experimento social, y lo sabéis.\n\n" +
                        "Para participar en la partida, cada jugador necesita tener descargada la aplicación en su dispositivo. Según avancen las" +
                        " fases, estos pasarán de mano en mano hasta llegar de nuevo a su dueño. Si no os fiáis de vuestros compañeros de juego... " +
                        "bueno, jugad a otra cosa.\n\n" +
                        "A continuación, te explicaremos cómo jugar:\n\n" +
                        "1.- En primer lugar, escribe una palabra o expresión que te venga a la cabeza, aprieta el botón de Next y dale el teléfono al jugador a tu derecha.\n" +
                        "2.- El jugador de tu izquierda habrá hecho lo mismo que tú en el anterior paso, así que coge su teléfono y dibuja la palabra o expresión que veas en pantalla. " +
                        "Haz lo que puedas, dale al botón de Next y seguidamente, dale el teléfono al jugador tu derech otra vez.\n\n" +
                        "Si has configurado adecuadamente la cantidad de jugadores, seguirás el mismo ciclo hasta que recibas tu propio teléfono. " +
                        "Entonces, podrás repasar la evolución de tu idea según pasaba por las manos de los demás. Si el resultado es gracioso, puedes compartirlo con quien quieras usando el botón Share.\n\n" +
                        "Disfruta la fruta. Si te ha gustado, dale a like y suscríbanse.")
                .setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();


    }

    /**
     * The settings button only shows a toast.
     */
    public void show_settings(View view){
        Toast.makeText(this, "Not implemented... yet.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // restart stays true only for a granted read or write reply; a denial shows a toast, and
        // an unknown request code does nothing further.
        boolean restart = true;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    restart = true;
                 else {
                    Toast.makeText(this, "READ NOT GRANTED", Toast.LENGTH_LONG).show();
                    restart = false;
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    restart = true;
                 else {
                    Toast.makeText(this, "WRITE NOT GRANTED", Toast.LENGTH_LONG).show();
                    restart = false;
                }
                break;
            }
            default:
                restart = false;
                break;
        }

        // Relaunching the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP reruns
        // ask_permissions, which moves on to the next permission still missing.
        if(restart){
            // restart application
            Intent launchIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(launchIntent);
        }
    }

    /**
     * Each call requests at most one permission. A permission for which
     * shouldShowRequestPermissionRationale returns true is not requested again here.
     */
    public void ask_permissions(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // We already asked?
            boolean asked_before = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE);

            if (!asked_before) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ);
                // One request at a time: a second one now would be cancelled at once. A granted
                // read restarts the menu, which asks for write then.
                return;
            }
        }

        // The write permission is checked on its own, once no read request is pending.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // We already asked?
            boolean asked_before = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Write access is likewise not requested once the system reports that a rationale
            // should be shown for it.
            if (!asked_before) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);
            }
        }


    }

}
